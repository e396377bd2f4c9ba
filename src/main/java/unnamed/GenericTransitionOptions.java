package unnamed;

import android.support.annotation.NonNull;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

/**
 * Each static factory makes a fresh instance and applies one option through the matching
 * overload of transition. The cast only restores the self type that the chained call returns.
 */
public final class GenericTransitionOptions<TranscodeType>
        extends TransitionOptions<GenericTransitionOptions<TranscodeType>, TranscodeType> {

    @NonNull
    public static <TranscodeType> GenericTransitionOptions<TranscodeType> withNoTransition() {
        //noinspection unchecked
        return (GenericTransitionOptions<TranscodeType>) new GenericTransitionOptions<TranscodeType>().dontTransition();
    }

    @NonNull
    public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(int i) {
        //noinspection unchecked
        return (GenericTransitionOptions<TranscodeType>) new GenericTransitionOptions<TranscodeType>()
                .transition(i);
    }

    @NonNull
    public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(
            @NonNull ViewPropertyTransition.Animator animator) {
        //noinspection unchecked
        return (GenericTransitionOptions<TranscodeType>) new GenericTransitionOptions<TranscodeType>()
                .transition(animator);
    }

    @NonNull
    public static <TranscodeType> GenericTransitionOptions<TranscodeType> with(
            @NonNull TransitionFactory<? super TranscodeType> factory) {
        //noinspection unchecked
        return (GenericTransitionOptions<TranscodeType>) new GenericTransitionOptions<TranscodeType>()
                .transition(factory);
    }
}
