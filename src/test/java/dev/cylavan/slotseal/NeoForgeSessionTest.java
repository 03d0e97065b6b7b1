package dev.cylavan.slotseal;

class NeoForgeSessionTest extends LoaderSession {
    @Override
    String loader() { return "neoforge"; }
}
