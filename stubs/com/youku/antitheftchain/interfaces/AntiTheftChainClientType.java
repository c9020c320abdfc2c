package com.youku.antitheftchain.interfaces;

/** Stand-in for the anti-theft-chain SDK's client types (a sign-in/security service, not rebuilt). */
public enum AntiTheftChainClientType {
    Internal
}
