/*
 * Loads a partition configuration, either parsed from an XML stream or file with Simple XML's
 * Persister or built from a ready list of part configs, and answers per-part queries against it.
 * Each lookup walks the part config list in order and uses the first entry whose id matches.
 * isValidFilePart combines the id, size and file-name checks. Ids 1 through 15 fail the id and
 * name checks whatever the configuration holds. File names are compared by their c_2.b values,
 * ignoring case.
 */
package com.actions.ibluz.ota.updater;

import android.util.Log;

import com.actions.ibluz.ota.data.xml.XmlPartConfig;
import com.actions.ibluz.ota.data.xml.XmlPartSub;
import com.actions.ibluz.ota.data.xml.XmlRoot;

import e.c_2;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class UpdatePartConfig {

    /**
     * Set once by a constructor and never reassigned; every query reads its part config list.
     */
    private XmlRoot xmlRoot;

    public UpdatePartConfig(InputStream inputStream) throws Exception {
        Serializer serializer = new Persister();
        xmlRoot = serializer.read(XmlRoot.class, inputStream);
    }

    public UpdatePartConfig(File configFile) throws Exception {
        Serializer serializer = new Persister();
        xmlRoot = serializer.read(XmlRoot.class, configFile);
    }

    /**
     * Wraps the given list directly, with no XML parsing.
     */
    public UpdatePartConfig(List<XmlPartConfig> xmlPartConfigs) throws Exception {
        xmlRoot = new XmlRoot(xmlPartConfigs);
    }

    public boolean isValidFilePartId(int partId) {
        boolean result = false;
        // Only ids outside 1..15 are looked up in the configuration
        if (partId <= 0 || partId >= 16) {
            for (XmlPartConfig partConfig : xmlRoot.getXmlPartConfigs()) {
                if (partConfig.getId() == partId) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public boolean isValidFilePartFileName(int partId, String name) {
        boolean result = false;
        if (partId <= 0 || partId >= 16) {
            List<String> validNames = getPartValidFileTypes(partId);
            for (String validName : validNames) {
                // Both the configured names and the given name pass through c_2.b. A match occurs
                // when the two results are equal ignoring case.
                if (validName.equalsIgnoreCase(c_2.b(name))) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public boolean isValidFilePartSize(int partId, int partSize) {
        // The part must be strictly smaller than the configured size. With a configured size of
        // 4096, a 4095-byte part passes and a 4096-byte part fails. An unknown id gives false.
        return findPartConfig(partId) != null && findPartConfig(partId).getXmlPartParam().getSize() > partSize;
    }

    public boolean isValidFilePart(int partId, int partSize, String partFileName) {
        Log.d("UpdatePartConfig", "isValidFilePart() called with: partId = [" + partId + "], size = [" + partSize + "], fileName = [" + partFileName + "]");
        // The checks short-circuit, so the size and name checks run only after the id check
        // passes.
        return isValidFilePartId(partId) && isValidFilePartSize(partId, partSize)
                && isValidFilePartFileName(partId, partFileName);
    }

    public int getPartMaxSize(int partId) {
        // An unknown id yields 0, so any size check against this value fails.
        return findPartConfig(partId) != null ? findPartConfig(partId).getXmlPartParam().getSize() : 0;
    }

    public boolean getPartNeedBackUp(int partId) {
        // An unknown id defaults to true, so a backup is assumed to be needed.
        return findPartConfig(partId) != null ? findPartConfig(partId).getXmlPartParam().needBackUp() : true;
    }

    public List<String> getPartFileNames(int partId) {
        List<String> fileNames = new ArrayList<>();
        // A missing part or a null sub list gives an empty list. Otherwise names are returned
        // unchanged, in configuration order, with duplicates kept.
        if (findPartConfig(partId) != null && findPartConfig(partId).getXmlPartSubs() != null) {
            List<XmlPartSub> subs = findPartConfig(partId).getXmlPartSubs();
            for (XmlPartSub sub : subs) {
                fileNames.add(sub.getName());
            }
        }
        return fileNames;
    }

    public List<String> getAllValidFileTypes() {
        // The set drops duplicate values, so the returned list has no fixed order.
        Set<String> fileTypes = new HashSet<>();
        // Only ids passing isValidFilePartId contribute, so parts 1 through 15 add nothing.
        for (int partId : getValidPartIds()) {
            if (findPartConfig(partId) != null && findPartConfig(partId).getXmlPartSubs() != null) {
                List<XmlPartSub> partSubs = findPartConfig(partId).getXmlPartSubs();
                for (XmlPartSub sub : partSubs) {
                    fileTypes.add(c_2.b(sub.getName()));
                }
            }
        }
        return new ArrayList<String>(fileTypes);
    }

    protected List<String> getPartValidFileTypes(int partId) {
        Set<String> fileTypes = new HashSet<>();
        if (findPartConfig(partId) != null && findPartConfig(partId).getXmlPartSubs() != null) {
            List<XmlPartSub> partSubs = findPartConfig(partId).getXmlPartSubs();
            for (XmlPartSub sub : partSubs) {
                fileTypes.add(c_2.b(sub.getName()));
            }
        }
        return new ArrayList<String>(fileTypes);
    }

    /**
     * Returns null when no entry has the id. When ids repeat, only the first entry is ever used by
     * the callers.
     */
    private XmlPartConfig findPartConfig(int partId) {
        XmlPartConfig result = null;
        for (XmlPartConfig partConfig : xmlRoot.getXmlPartConfigs()) {
            if (partConfig.getId() == partId) {
                result = partConfig;
                break;
            }
        }
        return result;
    }

    /**
     * Returns null for an unknown id, unlike the size and backup getters, which fall back to
     * defaults.
     */
    public String getPartDescriptionById(int partId) {
        String result = null;
        for (XmlPartConfig partConfig : xmlRoot.getXmlPartConfigs()) {
            if (partConfig.getId() == partId) {
                result = partConfig.getDescription();
                break;
            }
        }
        return result;
    }

    public List<Integer> getValidPartIds() {
        List<Integer> ids = new ArrayList<>();
        for (XmlPartConfig partConfig : xmlRoot.getXmlPartConfigs()) {
            // An id listed twice in the configuration is added twice.
            if (isValidFilePartId(partConfig.getId())) {
                ids.add(partConfig.getId());
            }
        }
        return ids;
    }
}
