/*
 * Keeps three beauty levels (smoothness, lightening, redness) in memory and persists each one
 * through SPManager under a key equal to its name. The constructor loads them, with defaults of
 * 100, 100 and 50. The position of each name in the keys list is the index the view selects by.
 * setCurrentIndex pushes the stored level for that index to the view, and setCurrentValue saves
 * the level and reports all three to the listener.
 */
package app.beauty;

import beauty.BeautyView;

import com.app.util.SPManager;

import core.RequestPresenter;

import java.util.ArrayList;
import java.util.List;

import ui.BaseView;

public class BeautyPresenter extends RequestPresenter {


    public int getCurrentIndex() {
        return currentIndex;
    }

    public BeautyView listener;

    /**
     * Index into keys, so the initial 0 selects "smoothness"; any index outside 0..2 makes keyAt
     * throw.
     */
    public int currentIndex = 0;

    public int lightening;
    public int smoothness;
    public int redness;

    public List<String> keys;

    public List<String> getKeys() {
        return keys;
    }

    /**
     * Only the level named at currentIndex is saved, both to storage and to its field.
     */
    public void setCurrentValue(int value) {

        final String item = keyAt(currentIndex);
        if ("smoothness".equals(item)) {
            saveSmoothness(value);
        } else if ("lightening".equals(item)) {
            saveLightening(value);
        } else if ("redness".equals(item)) {
            saveRedness(value);
        }


        // Sends all three levels, not just the changed one, so the listener can reapply the whole
        // set from a single call.
        listener.onBeautyChanged(lightening, smoothness, redness);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;

        final String item = keyAt(currentIndex);

        // If the key matched none of the three names, the view would be shown 0.
        float value = 0;
        if ("smoothness".equals(item)) {
            value = smoothness;
        } else if ("lightening".equals(item)) {
            value = lightening;
        } else if ("redness".equals(item)) {
            value = redness;
        }
        listener.showCurrentValue(value);
    }

    public String keyAt(int position) {
        return keys.get(position);
    }

    /**
     * The order of these adds fixes the index mapping: 0 is smoothness, 1 is lightening and 2 is
     * redness.
     */
    public final void initKeys() {

        keys.add("smoothness");
        keys.add("lightening");
        keys.add("redness");

    }

    public BeautyPresenter(BeautyView listener) {
        this.listener = listener;
        // The list must exist before initKeys runs, or the adds throw NullPointerException.
        keys = new ArrayList<>();
        initKeys();

        this.lightening = loadLightening();
        this.smoothness = loadSmoothness();
        this.redness = loadRedness();
    }

    public void saveLightening(int value) {

        SPManager.getInstance().putInt("lightening", value);
        lightening = value;

    }

    public int loadLightening() {
        // Returns 100 when nothing has been saved under "lightening" yet.
        return SPManager.getInstance()
                .getInt("lightening", 100);

    }

    public void saveSmoothness(int value) {

        SPManager.getInstance().putInt("smoothness", value);
        smoothness = value;

    }

    public int loadSmoothness() {
        return SPManager.getInstance()
                .getInt("smoothness", 100);

    }


    public void saveRedness(int value) {

        SPManager.getInstance().putInt("redness", value);
        redness = value;

    }

    /**
     * Redness starts at 50 rather than 100 when nothing is stored.
     */
    public int loadRedness() {
        return SPManager.getInstance()
                .getInt("redness", 50);

    }


    @Override
    public BaseView getBaseView() {
        return listener;
    }
}
