package luckytag;

import com.app.model.protocol.bean.LuckyBag;

import java.util.ArrayList;
import java.util.List;

/**
 * The lucky bags of a chat that may still be robbed, the first being the one its badge shows, and
 * the animations of bags waiting to be played one after another.
 */
public class LuckyBagController {
    private LuckyBagView view;
    private final List<LuckyBag> bags = new ArrayList<>();
    private final List<LuckyBag> animations = new ArrayList<>();
    private boolean animating;

    public LuckyBagController(LuckyBagView view) {
        this.view = view;
    }

    public LuckyBag getCurrentBag() {
        return bags.isEmpty() ? null : bags.get(0);
    }

    public int getBagCount() {
        return bags.size();
    }

    public void setBags(List<LuckyBag> list) {
        for (LuckyBag bag : list) {
            if (bag.canClickRob()) {
                bags.add(bag);
            }
        }
        refresh(false);
    }

    public void addBag(LuckyBag bag) {
        remove(bag.getId());
        bags.add(bag);
        refresh(true);
    }

    /**
     * A bag's new state: one that may be robbed takes its place (or joins), one robbed out or
     * expired leaves.
     */
    public void updateBag(LuckyBag bag) {
        int index = remove(bag.getId());
        if (bag.canClickRob()) {
            bags.add(index < 0 ? bags.size() : index, bag);
        }
        refresh(false);
    }

    private int remove(int id) {
        for (int i = 0; i < bags.size(); i++) {
            if (bags.get(i).getId() == id) {
                bags.remove(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Plays the bag's animation now, or after those before it.
     */
    public void startAnim(LuckyBag bag) {
        animations.add(bag);
        if (!animating) {
            next();
        }
    }

    private void next() {
        if (animations.isEmpty() || view == null) {
            return;
        }
        animating = true;
        view.showBag(animations.remove(0));
    }

    public void endAnim() {
        animating = false;
        refresh(false);
    }

    /**
     * The animation view is free again: the next waiting animation plays.
     */
    public void clearAnim() {
        next();
    }

    private void refresh(boolean playAnim) {
        if (view != null) {
            view.refresh(playAnim || animating);
        }
    }

    public void reset() {
        bags.clear();
        animations.clear();
        animating = false;
    }

    public void release() {
        view = null;
    }
}
