package unnamed;

/**
 * The show animations of SolmerixDialog.
 */
public enum DialogEffect {
	Slidetop, Fadein, Fall, Shake, SolmerixBottom, SolmerixCenter;

	public DialogAnimator getAnimator() {
		return new DialogAnimator(this);
	}
}
