/*
 * Stand-in for the Actions ibluz OTA SDK (not served by any registry): the size limit and backup
 * flag of one firmware part in OTA.xml.
 */
package com.actions.ibluz.ota.data.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "param", strict = false)
public class XmlPartParam {

    @Attribute(name = "size")
    private int size;

    @Attribute(name = "backup", required = false)
    private boolean backup;

    public int getSize() {
        return size;
    }

    public boolean needBackUp() {
        return backup;
    }
}
