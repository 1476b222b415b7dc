/*
 * Holds a graphics filter's file regex, name regex, source id lists grouped per ServerDto and
 * integer targets, and turns them into a FileFilter for one server at a time. The factories, clear
 * and the setters fill the public fields. isEmpty decides whether anything is set. equals and
 * hashCode compare all four fields by value, so two filters that isEmpty treats alike can still
 * differ.
 */
package pl.com.tt.android.edsclient.components.filter.graphics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.FileFilter;
import app.model.ServerDto;

/**
 * Regexes plus sources keyed by ServerDto and a list of targets. Null and "" regexes are both
 * treated as empty, but they are not equal.
 */
public class GraphicsFilter implements Serializable {

	public String fileRegex;
	public String nameRegex;
	/**
	 * Each server maps to its own list of source ids, and toFileFilter picks one list by server.
	 */
	public Map<ServerDto, List<Long>> sources = new HashMap<>();
	public List<Integer> targets = new ArrayList<>();

	/**
	 * Starts both regexes at "" and keeps the empty map and list from the field initialisers.
	 */
	public static GraphicsFilter createEmpty() {
		GraphicsFilter filter = new GraphicsFilter();
		filter.fileRegex = "";
		filter.nameRegex = "";

		return filter;
	}

	/**
	 * The one pattern goes into both fileRegex and nameRegex.
	 */
	public static GraphicsFilter of(String re) {
		GraphicsFilter filter = new GraphicsFilter();
		filter.fileRegex = re;
		filter.nameRegex = re;

		return filter;
	}
	
    /**
     * Lets equals check both directions: the other object must also accept this one, so a subclass
     * that narrows canEqual is never equal to a plain GraphicsFilter.
     */
    public boolean canEqual(Object other) {
        return other instanceof GraphicsFilter;
    }

    /**
     * Regexes become null, not "", and the existing map and list are emptied in place, so any code
     * holding references to them sees the change.
     */
    public void clear() {
        fileRegex = null;
        nameRegex = null;
        sources.clear();
        targets.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GraphicsFilter)) return false;
        GraphicsFilter other = (GraphicsFilter) o;
        if (!other.canEqual((Object) this)) return false;
        String this$fileRegex = this.getFileRegex();
        String other$fileRegex = other.getFileRegex();
        // Two nulls match; null against a value does not.
        if (this$fileRegex == null ? other$fileRegex != null : !this$fileRegex.equals(other$fileRegex)) return false;
        String this$nameRegex = this.getNameRegex();
        String other$nameRegex = other.getNameRegex();
        if (this$nameRegex == null ? other$nameRegex != null : !this$nameRegex.equals(other$nameRegex)) return false;
        Map<ServerDto, List<Long>> this$sources = this.getSources();
        Map<ServerDto, List<Long>> other$sources = other.getSources();
        if (this$sources == null ? other$sources != null : !this$sources.equals(other$sources)) return false;
        List<Integer> this$targets = this.getTargets();
        List<Integer> other$targets = other.getTargets();
        if (this$targets == null ? other$targets != null : !this$targets.equals(other$targets)) return false;
        return true;
    }

    /**
     * HashMap.get gives null when serverId has no entry, so the FileFilter then receives null
     * source ids, while targets are passed whatever the server.
     */
    public FileFilter toFileFilter(ServerDto serverId) {
        FileFilter fileFilter = new FileFilter();
        fileFilter.setFileRegex(fileRegex);
        fileFilter.setNameRegex(nameRegex);
        fileFilter.setSourceIds(sources.get(serverId));
        fileFilter.setTgs(targets);
        return fileFilter;
    }

    public String getFileRegex() {
        return fileRegex;
    }
    
    @Override
    public int hashCode() {
    	// Each field folds in as result * 59 + hash, with 43 used for null; for createEmpty(), ""
    	// and an empty HashMap hash to 0 and an empty ArrayList to 1, giving 59, 3481, 205379 and
    	// finally 12117362.
    	final int PRIME = 59;
        int result = 1;
        final Object fileRegex = this.getFileRegex();
        result = result * PRIME + (fileRegex == null ? 43 : fileRegex.hashCode());
        final Object nameRegex = this.getNameRegex();
        result = result * PRIME + (nameRegex == null ? 43 : nameRegex.hashCode());
        final Object sources = this.getSources();
        result = result * PRIME + (sources == null ? 43 : sources.hashCode());
        final Object targets = this.getTargets();
        result = result * PRIME + (targets == null ? 43 : targets.hashCode());
        return result;
    }

    public String getNameRegex() {
        return nameRegex;
    }

    public Map<ServerDto, List<Long>> getSources() {
        return sources;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    /**
     * True only when both regexes are null or "", no server has any source id and targets is
     * empty; a map whose keys all have empty lists still counts as empty.
     */
    public boolean isEmpty() {
        return isNullOrEmpty(fileRegex) &&
               isNullOrEmpty(nameRegex) &&
               sourcesEmpty() &&
               targets.isEmpty();
    }

	public final boolean isNullOrEmpty(String toBeChecked) {
		return (toBeChecked == null || toBeChecked.isEmpty());
	}

    /**
     * Stops at the first list with entries: for {A: [], B: [5]} it returns false once B is
     * checked, and an empty map returns true without looping.
     */
    public final boolean sourcesEmpty() {
    	boolean empty = true;
		if (!sources.isEmpty()) {
			for (ServerDto key : sources.keySet()) {
				empty = sources.get(key).isEmpty();
				if (!empty) {
					break;
				}
			}
		}
        return empty;
    }

    public void setFileRegex(String fileRegex) {
        this.fileRegex = fileRegex;
    }

    public void setNameRegex(String nameRegex) {
        this.nameRegex = nameRegex;
    }

    /**
     * Stores the given map reference, so later changes to that map show up in this filter.
     */
    public void setSources(Map<ServerDto, List<Long>> sources) {
        this.sources = sources;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }
    
    @Override
    public String toString() {
        return "GraphicsFilter(fileRe=" + this.getFileRegex() + ", nameRe=" + this.getNameRegex() + ", sources=" + this.getSources() + ", tg=" + this.getTargets() + ")";
    }
}
