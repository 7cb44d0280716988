// Stand-in for the Bukkit API (org.bukkit.configuration.serialization.ConfigurationSerializable): an object written to YAML as a map
// and read back through its class's static deserialize(Map).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
