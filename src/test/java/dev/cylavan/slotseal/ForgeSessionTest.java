package dev.cylavan.slotseal;

class ForgeSessionTest extends LoaderSession {
    @Override
    String loader() { return "forge"; }
}
