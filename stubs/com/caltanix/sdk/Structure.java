/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): a home
 * (structure) with its away state, "home" or "away".
 */
package com.caltanix.sdk;

public class Structure {
    private final String structureId;
    private final String name;
    private final String away;

    public Structure(String structureId, String name, String away) {
        this.structureId = structureId;
        this.name = name;
        this.away = away;
    }

    public String getStructureId() {
        return structureId;
    }

    public String getName() {
        return name;
    }

    public String getAway() {
        return away;
    }
}
