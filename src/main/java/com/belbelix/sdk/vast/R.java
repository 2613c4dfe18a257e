package com.belbelix.sdk.vast;

public final class R {
}
