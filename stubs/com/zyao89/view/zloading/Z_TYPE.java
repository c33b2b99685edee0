/* Stand-in for the ZLoading library, which is not served: the animation kinds (see ZLoadingDialog). */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    STAR_LOADING
}
