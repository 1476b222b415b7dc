/*
 * Hands out pre-fill types round-robin, one per remove() call, until every type's requested count
 * is used up; total holds how many remain, and isEmpty must be checked first because remove() on
 * an empty queue fails on keyList.get.
 */
package prefill;

import com.bumptech.glide.load.engine.prefill.PreFillType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A queue of resources to pre-fill, taken in turn from each PreFillType.
 */
public final class PreFillQueue {
    public final Map<PreFillType, Integer> bitmapsPerType;//候选的Type和对应的数目
    public final List<PreFillType> keyList;
    public int total;
    public int numKeysIndex;

    //在预加载的之前首先需要计算一共有多少的Bitmap需要加载
    public PreFillQueue(Map<PreFillType, Integer> bitmapsPerType) {
        // The map is kept, not copied, and remove() mutates it, so the caller's map shrinks as the
        // queue drains.
        this.bitmapsPerType = bitmapsPerType;
        keyList = new ArrayList<>(bitmapsPerType.keySet());

        for (Integer size : bitmapsPerType.values()) {
            total += size;
        }
    }

    public boolean isEmpty() {
        return total == 0;
    }

    public PreFillType remove() {
        //轮流从各个Type中取出
        PreFillType result = keyList.get(numKeysIndex);

        Integer toPreFill = bitmapsPerType.get(result);
        if (toPreFill == 1) {
            bitmapsPerType.remove(result);
            keyList.remove(numKeysIndex);
        } else {
            bitmapsPerType.put(result, toPreFill - 1);
        }

        total--;
        // Example: counts {A:2, B:1} yield A, B, A: after B's last use the list is [A] and the
        // index wraps via (1+1)%1 to 0.
        numKeysIndex = keyList.isEmpty() ? 0 : (numKeysIndex + 1) % keyList.size();
        return result;
    }
}
