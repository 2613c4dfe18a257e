/*
 * Interface for actions that report an integer type and an optional label for an index. Its
 * constants name five operation codes (0–4) and two data keys (0–1), grouped by source-only marker
 * annotations.
 */
package unnamed;

import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ActionType {
    int FIRST_OPERATION = 0;
    int SECOND_OPERATION = 1;
    int THIRD_OPERATION = 2;
    int FOURTH_OPERATION = 3;
    int FIFTH_OPERATION = 4;
    int FIRST_DATA_KEY = 0;
    int SECOND_DATA_KEY = 1;

    /**
     * SOURCE retention means these markers exist only at compile time and are absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionDataKey {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Operation {
    }

    @Nullable
    String getLabel(int i);

    int getType();
}
