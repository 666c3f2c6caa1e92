/*
 * Stand-in for the Actions ibluz OTA SDK (not served by any registry): one firmware part of OTA.xml,
 * with its id, description, size parameters and the file names it takes.
 */
package com.actions.ibluz.ota.data.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "part", strict = false)
public class XmlPartConfig {

    @Attribute(name = "id")
    private int id;

    @Attribute(name = "description", required = false)
    private String description;

    @Element(name = "param")
    private XmlPartParam xmlPartParam;

    @ElementList(entry = "sub", inline = true, required = false)
    private List<XmlPartSub> xmlPartSubs;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public XmlPartParam getXmlPartParam() {
        return xmlPartParam;
    }

    public List<XmlPartSub> getXmlPartSubs() {
        return xmlPartSubs;
    }
}
