package unnamed;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class IcsScroller extends GingerbreadScroller {

  public IcsScroller(Context context) {
    super(context);
  }

  /**
   * This skips the parent's pendingCompute step and advances the scroller exactly once per call.
   */
  @Override
  public boolean computeScrollOffset() {
    return scroller.computeScrollOffset();
  }
  
}
