package guidecomponent;

/**
 * What a guide shows beside a view: a layout, and the view in it that points at the view.
 */
public class GuideHighlight {
    private final int layoutId;
    private final int pointId;

    public GuideHighlight(int layoutId, int pointId) {
        this.layoutId = layoutId;
        this.pointId = pointId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getPointId() {
        return pointId;
    }
}
