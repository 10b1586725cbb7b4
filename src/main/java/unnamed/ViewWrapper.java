package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class ViewWrapper extends FrameLayout {

  public ViewWrapper(Context context) {
    super(context);
  }

  /**
   * The view must not have a parent yet, since addView rejects a child that is already attached.
   */
  static ViewGroup wrap(View view) {
    ViewWrapper wrapper = new ViewWrapper(view.getContext());
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp != null) {
      wrapper.setLayoutParams(lp);
    }
    // The view fills the wrapper, and its original layout params now sit on the wrapper.
    view.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    wrapper.addView(view);
    return wrapper;
  }

  /* Disable dispatching of the freeze and thaw methods down to its children. */
  @Override
  protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    dispatchFreezeSelfOnly(container);
  }

  @Override
  protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    dispatchThawSelfOnly(container);
  }
}
