/*
 * Animates a fling on a LoopView: each run scrolls totalScrollY by one hundredth of the current
 * velocity and moves the velocity 40 toward zero. The first run caps the starting velocity at
 * ±2000. Once the velocity is within 20 of zero, the task calls cancelFuture on the view, sends
 * message 2000 to its handler and stops. On a non-looping wheel, reaching the first or last item
 * pins the scroll there.
 */
package com.ralvazo.ifore.view.wheelloop;

import java.util.TimerTask;

/**
 * 惯性运转类
 */
final class InertiaTimerTask extends TimerTask{

    final float mInitVelocityY;

    float mVelocityY;

    final LoopView loopView;

    InertiaTimerTask(LoopView loopview, float velocityY) {
        loopView = loopview;
        mInitVelocityY = velocityY;
        // Integer.MAX_VALUE marks that the first run has not yet clamped the starting velocity.
        mVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {

        if (mVelocityY == Integer.MAX_VALUE) {

            if (Math.abs(mInitVelocityY) > 2000F) {
                if (mInitVelocityY > 0.0F) {
                    mVelocityY = 2000F;
                } else {
                    mVelocityY = -2000F;
                }
            } else {
                mVelocityY = mInitVelocityY;
            }
        }

        if (Math.abs(mVelocityY) >= 0.0F && Math.abs(mVelocityY) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }

        // Example: a velocity of 1000 scrolls 10 units this run.
        int i = (int) ((mVelocityY * 10F) / 1000F);
        loopView.totalScrollY -= i;

        if (!loopView.isLoop) {

            float itemHeight = loopView.lineSpacingMultiplier * loopView.maxTextHeight;

            // Scroll is measured from initPosition, so −initPosition·itemHeight is the first item
            // and (size−1−initPosition)·itemHeight is the last. Setting the velocity to 40 or −40
            // here lets the decay below bring it to 0, so the next run stops.
            if (loopView.totalScrollY <= (int) (-loopView.initPosition * itemHeight)) {
                mVelocityY = 40F;
                loopView.totalScrollY = (int) ((-loopView.initPosition) * itemHeight);
            } else if (loopView.totalScrollY >= (int) ((loopView.items.size() - 1 - loopView.initPosition) * itemHeight)) {
                loopView.totalScrollY = (int) ((loopView.items.size() - 1 - loopView.initPosition) * itemHeight);
                mVelocityY = -40F;
            }
        }

        if (mVelocityY < 0.0F) {
            mVelocityY = mVelocityY + 40F;
        } else {
            mVelocityY = mVelocityY - 40F;
        }

        loopView.postInvalidate();
    }
}
