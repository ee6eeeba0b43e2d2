package exception

/**
 * Thrown when a VPN is the active network, so the device's Wi-Fi can't be checked.
 */
class VpnConnectedException : Exception()
