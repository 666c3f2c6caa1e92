/*
 * Stand-in for the Actions ibluz OTA SDK (not served by any registry): the root of the firmware
 * part configuration that UpdatePartConfig reads from the asset OTA.xml with Simple XML.
 */
package com.actions.ibluz.ota.data.xml;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "config", strict = false)
public class XmlRoot {

    @ElementList(entry = "part", inline = true)
    private List<XmlPartConfig> xmlPartConfigs;

    public XmlRoot() {
    }

    public XmlRoot(List<XmlPartConfig> xmlPartConfigs) {
        this.xmlPartConfigs = xmlPartConfigs;
    }

    public List<XmlPartConfig> getXmlPartConfigs() {
        return xmlPartConfigs;
    }
}
