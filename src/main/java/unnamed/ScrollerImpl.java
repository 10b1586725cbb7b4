package unnamed;

import android.content.Context;
import android.widget.Scroller;

/**
 * Wrapper for overscroll stub methods.
 */
public class ScrollerImpl extends ScrollDelegate {
  /**
   * A plain Scroller has no overscroll, so overX and overY given to fling are dropped and motion
   * stays within the min and max bounds.
   */
  private final Scroller scroller;

  public ScrollerImpl(Context context) {
    scroller = new Scroller(context);
  }


  @Override
  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
      int minY, int maxY, int overX, int overY) {
    // don't do overscroll flinging
    scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
  }


  @Override
  public void forceFinished(boolean finished) {
    scroller.forceFinished(finished);
  }


  @Override
  public boolean computeScrollOffset() {
    return scroller.computeScrollOffset();
  }

  @Override
  public boolean isFinished() {
    return scroller.isFinished();
  }

  @Override
  public int getCurrX() {
    return scroller.getCurrX();
  }

  @Override
  public int getCurrY() {
    return scroller.getCurrY();
  }

}
