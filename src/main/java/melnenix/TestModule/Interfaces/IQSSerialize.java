package melnenix.TestModule.Interfaces;

import java.util.HashMap;

/**
 * An object that can be turned into nested maps for upload.
 */
public interface IQSSerialize {
    HashMap<String, Object> getSerialized();
}
