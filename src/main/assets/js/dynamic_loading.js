// Script added to every dictionary page (EngDictView.JSPathStr): the functions the engine
// calls with loadUrl("javascript:..."), on the page's own elements and the "dictionary" bridge.
var dictState = {};

function OnInit() {
	if (window.dictionary) {
		window.dictionary.updateFrameCache();
	}
}

function onActive() {
}

function OnTouchCallback() {
}

// a state saved by another page (dictionary.saveState)
function SetState(key, value) {
	dictState[key] = value;
}

// examples (elements "egContent<n>"): 1 shows, 0 hides them
function ExamDisAndHide(show) {
	for (var i = 0; ; i++) {
		var e = document.getElementById("egContent" + i);
		if (e == null) {
			if (i > 0) {
				break;
			}
			continue;
		}
		e.style.display = show ? "" : "none";
	}
}

function ChangePinyinShowingTo(show) {
	var list = document.getElementsByClassName("pinyin");
	for (var i = 0; i < list.length; i++) {
		list[i].style.display = show ? "" : "none";
	}
}

// voice keys of the device: read the head word
function playvoice(keyCode) {
	window.dictionary.playKeyword();
}

function playvoicestrdrive(key) {
	window.dictionary.playKeyword();
}

function GetSyllable(link) {
	window.dictionary.jsLinkTrigger("first", "voi:" + link);
}

function onRead() {
	window.dictionary.readHtml(document.getElementsByTagName("body")[0].innerHTML, false);
}

function RunCorrect() {
	window.dictionary.correct();
}

function cleanSelection() {
	if (window.getSelection) {
		window.getSelection().removeAllRanges();
	}
}

function fillNullhref() {
}

function makeScrollUp() {
	window.scrollBy(0, -40);
}

function makeScrollDown() {
	window.scrollBy(0, 40);
}
