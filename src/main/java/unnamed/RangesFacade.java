package unnamed;

// Kotlin multifile facade class for the ranges extension functions.
@KotlinMetadata(bv = {1, 0, 2}, d1 = {"kotlin/ranges/RangesKt__RangesJVMKt", "kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"}, k = 4, mv = {1, 1, 10}, xi = 1)
public final class RangesFacade extends RangesFacadeBase {
}
