/*
 * Serializable holder of success, failure and skipped counts; as boxed Integers, each is null
 * until set.
 */
package app.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RefreshCounters implements Serializable {
    public Integer successCount;
    public Integer failureCount;
    public Integer skippedCount;
}
