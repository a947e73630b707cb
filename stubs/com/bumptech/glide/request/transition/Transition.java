package com.bumptech.glide.request.transition;

/**
 * Stand-in for Glide's Transition (Glide is not served here): the animation a target may run when
 * its resource arrives. The Picasso-backed loads pass none.
 */
public interface Transition<R> {
}
