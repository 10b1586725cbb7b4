package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Plays one DialogEffect on the dialog's content view.
 */
public class DialogAnimator {
	private final DialogEffect effect;
	private long duration = 700;

	public DialogAnimator(DialogEffect effect) {
		this.effect = effect;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void start(View view) {
		Animator[] parts;
		switch (effect) {
		case Fadein:
			parts = new Animator[] { ObjectAnimator.ofFloat(view, "alpha", 0, 1) };
			break;
		case Fall:
			parts = new Animator[] { ObjectAnimator.ofFloat(view, "scaleX", 2, 1),
					ObjectAnimator.ofFloat(view, "scaleY", 2, 1), ObjectAnimator.ofFloat(view, "alpha", 0, 1) };
			break;
		case Shake:
			parts = new Animator[] { ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0) };
			break;
		case SolmerixBottom:
			parts = new Animator[] { ObjectAnimator.ofFloat(view, "translationY", 300, 0),
					ObjectAnimator.ofFloat(view, "alpha", 0, 1) };
			break;
		case SolmerixCenter:
			parts = new Animator[] { ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1),
					ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1), ObjectAnimator.ofFloat(view, "alpha", 0, 1) };
			break;
		default:
			parts = new Animator[] { ObjectAnimator.ofFloat(view, "translationY", -300, 0),
					ObjectAnimator.ofFloat(view, "alpha", 0, 1) };
			break;
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(parts);
		set.setDuration(duration);
		set.start();
	}
}
