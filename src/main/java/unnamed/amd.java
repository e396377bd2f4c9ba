package unnamed;

/**
 * Each static factory makes a fresh instance and applies one option through the matching b
 * overload. The cast only restores the self type that the chained call returns.
 */
public final class amd<TranscodeType>
        extends aml<amd<TranscodeType>, TranscodeType> {

    @bl
    public static <TranscodeType> amd<TranscodeType> a() {
        //noinspection unchecked
        return (amd<TranscodeType>) new amd<TranscodeType>().b();
    }

    @bl
    public static <TranscodeType> amd<TranscodeType> a(int i) {
        //noinspection unchecked
        return (amd<TranscodeType>) new amd<TranscodeType>()
                .b(i);
    }

    @bl
    public static <TranscodeType> amd<TranscodeType> a(
            @bl awi.a animator) {
        //noinspection unchecked
        return (amd<TranscodeType>) new amd<TranscodeType>()
                .b(animator);
    }

    @bl
    public static <TranscodeType> amd<TranscodeType> a(
            @bl awf<? super TranscodeType> factory) {
        //noinspection unchecked
        return (amd<TranscodeType>) new amd<TranscodeType>()
                .b(factory);
    }
}
