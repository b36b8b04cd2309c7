// Stand-in for the platform's prepare-properties event, written from this project's callers. The
// store loads whole rows, so the field keys asked for are only recorded.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class PreparePropertysEventArgs {

    private final List<String> fieldKeys = new ArrayList<>();

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
