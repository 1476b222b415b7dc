/*
 * Holds four process-wide lists, one per tree level, that only grow; register appends to a
 * synchronized list, so nodes may be registered from several threads.
 */
package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.com.tt.android.edsclient.model.FleetNode;

/**
 * The fleet model's nodes by tree level (0..3; FleetNode.registerNames files deeper levels under 3),
 * filled as a model is registered.
 */
public final class NodeLevelRegistry {

    private static final NodeLevelRegistry[] LEVELS = {
            new NodeLevelRegistry(), new NodeLevelRegistry(), new NodeLevelRegistry(), new NodeLevelRegistry()};

    private final List<FleetNode> nodes = Collections.synchronizedList(new ArrayList<FleetNode>());

    /**
     * A level outside 0..3 throws ArrayIndexOutOfBoundsException; no list is created on demand.
     */
    public static NodeLevelRegistry forLevel(int level) {
        return LEVELS[level];
    }

    public void register(FleetNode node) {
        nodes.add(node);
    }
}
