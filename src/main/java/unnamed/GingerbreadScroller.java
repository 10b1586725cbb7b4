package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * OverScroller needs API 9 and lets a fling overshoot its bounds by overX and overY.
 */
@TargetApi(9)
public class GingerbreadScroller extends ScrollDelegate {

  /**
   * This field is protected so IcsScroller drives the same OverScroller instance.
   */
  protected final OverScroller scroller;


  public GingerbreadScroller(Context context) {
    scroller = new OverScroller(context);
  }


  @Override
  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
      int minY, int maxY, int overX, int overY) {
    scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
  }


  @Override
  public void forceFinished(boolean finished) {
    scroller.forceFinished(finished);
  }

  private boolean pendingCompute = false;

  @Override
  public boolean computeScrollOffset() {
    if (pendingCompute) {
      scroller.computeScrollOffset();
      pendingCompute = false;
    }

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
