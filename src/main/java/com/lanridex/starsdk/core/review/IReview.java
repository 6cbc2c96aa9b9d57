/*
 * Single-method interface; implementations decide what requestReview does.
 */
package com.lanridex.starsdk.core.review;

public interface IReview {
    void requestReview();
}
