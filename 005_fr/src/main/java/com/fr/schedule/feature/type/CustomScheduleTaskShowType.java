/*
 * An immutable type value, class and actor name, all set once in the constructor.
 * ScheduleTaskShowTypeFactory keys its registry on the type value, so a second kind with the same
 * value replaces the first.
 */
package com.fr.schedule.feature.type;

/**
 * A kind of schedule task shown in the task list, contributed by a plugin.
 */
public class CustomScheduleTaskShowType {

    private final int typeValue;

    private final Class<?> typeClass;

    private final String typeActorName;

    public CustomScheduleTaskShowType(int typeValue, Class<?> typeClass, String typeActorName) {
        this.typeValue = typeValue;
        this.typeClass = typeClass;
        this.typeActorName = typeActorName;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }

    public String getTypeActorName() {
        return typeActorName;
    }

    @Override
    public String toString() {
        // Leaves out the class; for example, value 5 with actor name a prints
        // CustomScheduleTaskShowType{5, a}.
        return "CustomScheduleTaskShowType{" + typeValue + ", " + typeActorName + "}";
    }
}
