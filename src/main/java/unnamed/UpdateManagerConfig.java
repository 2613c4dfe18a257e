/*
 * Settings for update notifications: a timeout, several drawable and string resource ids, and an
 * enabled flag. Callers fill a Builder, whose fields start at defaults, and build() passes it to
 * the constructor, which copies each value through the Builder's static read accessors. timeoutMs
 * differs from the rest: it is static, so it is shared across every instance rather than held per
 * config.
 */
package unnamed;

public class UpdateManagerConfig {

    /**
     * Shared by all instances and overwritten by every constructor call: after building one config
     * with setTimeoutMs(2000) and then a default one, getTimeoutMs on the first returns 5000.
     */
    public static int timeoutMs = 5000;
    public int iconResId;
    public int statusIconResId;
    public int installIconResId;
    public int titleResId;
    public int messageResId;
    public int actionLabelResId;
    public int successResId;
    public int successSubtitleResId;
    /**
     * Boxed, so a Builder given setEnabled(null) produces null here, and unboxing the result of
     * getEnabled() then throws NullPointerException.
     */
    public Boolean enabled;

    public UpdateManagerConfig(Builder builder) {

        timeoutMs = Builder.readTimeoutMs(builder);
        iconResId = Builder.readIconResId(builder);
        statusIconResId = Builder.readStatusIconResId(builder);
        installIconResId = Builder.readInstallIconResId(builder);
        titleResId = Builder.readTitleResId(builder);
        messageResId = Builder.readMessageResId(builder);
        enabled = Builder.readEnabled(builder);
        actionLabelResId = Builder.readActionLabelResId(builder);
        successResId = Builder.readSuccessResId(builder);
        successSubtitleResId = Builder.readSuccessSubtitleResId(builder);
    }

    /**
     * Returns the value set by the most recently constructed config, whichever instance this is
     * called on.
     */
    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getStatusIconResId() {
        return statusIconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public int getInstallIconResId() {
        return installIconResId;
    }

    public int getActionLabelResId() {
        return actionLabelResId;
    }

    public int getSuccessResId() {
        return successResId;
    }

    public int getSuccessSubtitleResId() {
        return successSubtitleResId;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Mutable builder whose setters return this for chaining; defaults apply to any field left
     * unset, so build() on a fresh Builder gives 5000 ms, the library's own icons and texts, and
     * enabled false.
     */
    public static final class Builder {

        /**
         * No range check: zero or negative values pass through unchanged.
         */
        public int timeoutMs = 5000;
        /**
         * Ids come from the updatemanager library's R class; the main and status icons default to
         * the same drawable.
         */
        public int iconResId = es.talleza.updatemanager.R.drawable.update_manager_ic_stat_android;
        public int statusIconResId = es.talleza.updatemanager.R.drawable.update_manager_ic_stat_android;
        public int installIconResId = es.talleza.updatemanager.R.drawable.ic_stat_update_manager_install;
        public int titleResId = es.talleza.updatemanager.R.string.UpdateManagerNotificationTitle;
        public int messageResId = es.talleza.updatemanager.R.string.UpdateManagerNotificationMessage;
        public int actionLabelResId = es.talleza.updatemanager.R.string.UpdateManagerNotificationActionLabel;
        public int successResId = es.talleza.updatemanager.R.string.UpdateManagerNotificationSuccess;
        public int successSubtitleResId = es.talleza.updatemanager.R.string.UpdateManagerNotificationSuccessSubtitle;
        /**
         * Autoboxed false, not null, so a config is disabled unless setEnabled is called.
         */
        public Boolean enabled = false;

        /**
         * Static accessors let the outer constructor read each field; they add no logic.
         */
        public static int readIconResId(Builder builder) {
            return builder.iconResId;
        }


        public static int readStatusIconResId(Builder builder) {
            return builder.statusIconResId;
        }

        public static int readTitleResId(Builder builder) {
            return builder.titleResId;
        }

        public static int readMessageResId(Builder builder) {
            return builder.messageResId;
        }

        public static int readInstallIconResId(Builder builder) {
            return builder.installIconResId;
        }

        public static int readActionLabelResId(Builder builder) {
            return builder.actionLabelResId;
        }

        public static int readSuccessResId(Builder builder) {
            return builder.successResId;
        }

        public static int readSuccessSubtitleResId(Builder builder) {
            return builder.successSubtitleResId;
        }

        public static int readTimeoutMs(Builder builder) {
            return builder.timeoutMs;
        }

        public static Boolean readEnabled(Builder builder) {
            return builder.enabled;
        }

        public Builder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setInstallIconResId(int installIconResId) {
            this.installIconResId = installIconResId;
            return this;
        }

        public Builder setStatusIconResId(int statusIconResId) {
            this.statusIconResId = statusIconResId;
            return this;
        }

        public Builder setActionLabelResId(int actionLabelResId) {
            this.actionLabelResId = actionLabelResId;
            return this;
        }

        public Builder setTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder setSuccessResId(int successResId) {
            this.successResId = successResId;
            return this;
        }

        public Builder setSuccessSubtitleResId(int successSubtitleResId) {
            this.successSubtitleResId = successSubtitleResId;
            return this;
        }

        public Builder setMessageResId(int messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        /**
         * Each call returns a new config and also resets the shared static timeout to this
         * builder's value.
         */
        public UpdateManagerConfig build() {
            return new UpdateManagerConfig(this);
        }
    }
}
