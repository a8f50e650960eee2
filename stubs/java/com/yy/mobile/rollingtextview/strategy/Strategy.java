// Stand-in for RollingTextView's Strategy: how changed characters roll (here: all in one direction).
package com.yy.mobile.rollingtextview.strategy;

public final class Strategy {

    private final Direction direction;

    private Strategy(Direction direction) {
        this.direction = direction;
    }

    public static Strategy SameDirectionAnimation(Direction direction) {
        return new Strategy(direction);
    }

    public Direction getDirection() {
        return direction;
    }
}
