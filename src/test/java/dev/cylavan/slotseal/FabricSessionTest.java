package dev.cylavan.slotseal;

class FabricSessionTest extends LoaderSession {
    @Override
    String loader() { return "fabric"; }
}
