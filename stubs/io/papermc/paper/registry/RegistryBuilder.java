// Stand-in for the Paper API (io.papermc.paper.registry.RegistryBuilder).
package io.papermc.paper.registry;

public interface RegistryBuilder<T> {
}
