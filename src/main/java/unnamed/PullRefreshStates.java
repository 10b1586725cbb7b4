package unnamed;

public interface PullRefreshStates {
  /**
   * LOADING stays declared although deprecated, so the ordinals of later constants do not shift.
   */
  public static enum RefreshState {
    NONE,
    RESET,
    PULL_TO_REFRESH,
    RELEASE_TO_REFRESH,
    REFRESHING,
    @Deprecated
    LOADING,
    NO_MORE_DATA
  }

}
