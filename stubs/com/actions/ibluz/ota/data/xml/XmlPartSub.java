/*
 * Stand-in for the Actions ibluz OTA SDK (not served by any registry): a file name that a firmware
 * part of OTA.xml takes.
 */
package com.actions.ibluz.ota.data.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "sub", strict = false)
public class XmlPartSub {

    @Attribute(name = "name")
    private String name;

    public String getName() {
        return name;
    }
}
