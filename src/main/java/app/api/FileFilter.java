/*
 * Collects optional criteria for choosing files and writes each criterion that is set into a
 * PropertyGroup that rfactory creates under the given name. Regex strings are sent only when
 * non-empty. List fields are written with one put per element, modified becomes a nested group,
 * and withoutPermission is written only when it is not null. The fields are public, so callers can
 * set them directly or through the setters.
 */
package app.api;

import java.util.LinkedList;
import java.util.List;

import app.webapi.StringUtils;
import net.garrobex.RequestFactory;
import property.PropertyGroup;

public class FileFilter {
    public String fileRegex;
    public String nameRegex;
    public String sourceNameRegex;
    /**
     * The list fields start as empty lists, so toPropertyGroup writes nothing for them until
     * elements are added. A setter can replace a list with null, and the null checks then skip it.
     */
    public List<Long> sourceIds = new LinkedList<>();
    public Period modified;
    public List<Integer> sgs = new LinkedList<>();
    public List<Integer> tgs = new LinkedList<>();
    public List<String> md5s = new LinkedList<>();
    /**
     * This is boxed so that null means "not given". Only a non-null value, true or false, is sent.
     */
    public Boolean withoutPermission = null;

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'fileRegex' of type 'FileFilter'
     */
    public String getFileRegex() {
        return fileRegex;
    }

    /**
     * Sets automatic field 'fileRegex' of type 'FileFilter'
     */
    public void setFileRegex(String fileRegex) {
        this.fileRegex = fileRegex;
    }

    /**
     * Sets automatic field 'nameRegex' of type 'FileFilter'
     */
    public void setNameRegex(String nameRegex) {
        this.nameRegex = nameRegex;
    }

    /**
     * Sets automatic field 'sourceIds' of type 'FileFilter'
     */
    public void setSourceIds(List<Long> sourceIds) {
        this.sourceIds = sourceIds;
    }

    /**
     * Sets automatic field 'sourceNameRegex' of type 'FileFilter'
     */
    public void setSourceNameRegex(String sourceNameRegex) {
        this.sourceNameRegex = sourceNameRegex;
    }

    /**
     * Sets automatic field 'tgs' of type 'FileFilter'
     */
    public void setTgs(List<Integer> tgs) {
        this.tgs = tgs;
    }
    //endregion

    //region ### PUBLIC ###

    public PropertyGroup toPropertyGroup(RequestFactory rfactory, String name) {
        PropertyGroup result = rfactory.createCall(name);

        // StringUtils.isNullOrEmpty skips both null and "", so an empty pattern is never sent as
        // "fileRe".
        if (!StringUtils.isNullOrEmpty(fileRegex))
            result.put("fileRe", fileRegex);

        if (!StringUtils.isNullOrEmpty(nameRegex))
            result.put("nameRe", nameRegex);

        if (!StringUtils.isNullOrEmpty(sourceNameRegex))
            result.put("sourceNameRe", sourceNameRegex);

        // Each id gets its own put under "sourceId". For example, sourceIds [4, 9] makes two puts.
        if (sourceIds != null)
            for (Long id : sourceIds)
                result.put("sourceId", id);

        if (modified != null)
            result.put("modified", modified.toRequest(rfactory, "modified"));

        if (sgs != null)
            for (Integer sg : sgs)
                result.put("sg", sg);

        if (tgs != null)
            for (Integer tg : tgs)
                result.put("tg", tg);

        if (md5s != null)
            for (String md5 : md5s)
                result.put("md5", md5);

        if (withoutPermission != null)
            result.put("withoutPermission", withoutPermission);

        return result;
    }
    //endregion
}
