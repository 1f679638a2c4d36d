/*
 * Custom ConstraintLayout that inflates layout_flow_view into itself and keeps the Flow helper
 * found there, so callers can reach it through the flow field once construction returns.
 */
package z.albert.wish_list_f.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import z.albert.wish_list_f.R;

public final class FlowView extends ConstraintLayout {

  public Flow flow;

  public FlowView(Context context) {
    // Passes mask 2 so the default-argument constructor drops attrs and the two-argument
    // constructor runs with null attributes.
    this(context, null, 2, null);
  }

  public FlowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.layout_flow_view, this, true);
    View flow = findViewById(R.id.flow);
    Intrinsics.checkNotNullExpressionValue(flow, "findViewById(R.id.flow)");
    this.flow = (Flow) flow;
    this.flow.getReferencedIds();
  }

  // Default-argument constructor: bit 2 of the mask means attrs was omitted.
  public FlowView(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs);
  }
}
