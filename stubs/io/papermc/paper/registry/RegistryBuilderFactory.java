// Stand-in for the Paper API (io.papermc.paper.registry.RegistryBuilderFactory): hands out one builder.
package io.papermc.paper.registry;

public interface RegistryBuilderFactory<T, B extends RegistryBuilder<T>> {
    B empty();
}
