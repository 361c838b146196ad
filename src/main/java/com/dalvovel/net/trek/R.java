package com.dalvovel.net.trek;

public final class R {
}
