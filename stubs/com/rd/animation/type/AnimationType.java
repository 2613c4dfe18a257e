// Stand-in for PageIndicatorView (not served): the indicator's animation; the stand-in draws every type the same way.
package com.rd.animation.type;

public enum AnimationType {
    /**
     * The real enum also has others, such as WORM.
     */
    THIN_WORM
}
