/*
 * Serializable, immutable pairing of a function code with a color; Lombok supplies getters,
 * equality and toString.
 */
package app.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class PointTrendGroupFunctionDto implements Serializable {

    public PointTrendGroupFunctionDto(int function, int color) {
        this.function = function;
        this.color = color;
    }

    private final int function;
    private final int color;

}
