package com.dravoro.app.dict.engine.arabic.UI;

//D8 特性生成的支持类
public final class EmptyEditorFactory$$ExternalSyntheticApiModelOutline0 {
}
