package com.billy.cc.core.component;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the CC component bus (not served by any registry): only the members this app calls.
 * The components (biz_community, biz_svideo, biz_task_provide, biz_discover...) are other modules,
 * not in this build, so call() logs "component/action/params" under the tag "CC" and answers that
 * no such component is registered.
 */
public class CC {
    private final String componentName;
    private final String actionName;
    private final Map<String, Object> params;

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        params = builder.params;
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public CCResult call() {
        Log.i("CC", componentName + "/" + actionName + "/" + params);
        return new CCResult("no component named " + componentName + " in this build");
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private final Map<String, Object> params = new LinkedHashMap<>();

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
