/*
 * Pairs a nullable timestamp with a nullable sample value; toString gives a compact log form.
 */
package app.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class PointTrendValueDto {

    private Long timestamp;
    private Double value;

    public PointTrendValueDto(Long timestamp, Double value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    @NonNull
    public String toString() {
        StringBuilder b = new StringBuilder();

        b.append("PointTrendValueDto");
        b.append(": ");

        b.append(timestamp);
        b.append(" ");
        b.append(value);

        return b.toString();
    }
}
