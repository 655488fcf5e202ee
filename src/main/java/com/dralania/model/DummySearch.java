/*
 * A ViewType with no data of its own, reporting type code 1 and always enabled.
 */
package com.dralania.model;

public class DummySearch implements ViewType {

    private static final long serialVersionUID = 1476163570935448661L;



    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
