// Page script added to every cross-search page (CrossWebView.CrossAddJSPathStr): hands a selection in the page to
// the "jscrosssearch" bridge as getMarkRange(the page, the page with the selection marked by an empty
// <span class="StartSel"> and <span class="EndSel">, the selected text). The view sends its touches in page pixels:
// a long press (interSelectMode) selects the character there, moving extends the selection, lifting reports it.
var crossSelecting = false;

function caretAt(x, y) {
	return document.caretRangeFromPoint ? document.caretRangeFromPoint(x, y) : null;
}

function downTouch(x, y) {
}

function interSelectMode(x, y) {
	var r = caretAt(x, y);
	if (r == null || r.startContainer.nodeType != 3) {
		jscrosssearch.setSelectModel(0);
		return;
	}
	r.setEnd(r.startContainer, Math.min(r.startOffset + 1, r.startContainer.length));
	window.getSelection().removeAllRanges();
	window.getSelection().addRange(r);
	jscrosssearch.setTouchPoint(Math.round(x), Math.round(y));
	crossSelecting = true;
}

function moveTouch(x, y) {
	var r = crossSelecting ? caretAt(x, y) : null;
	if (r != null) {
		window.getSelection().extend(r.startContainer, r.startOffset);
	}
}

function upTouch(x, y) {
	if (crossSelecting) {
		crossSelecting = false;
		jscrosssearch.setSelectModel(0);
		reportSelectionTextDirect();
	}
}

function reportSelectionTextDirect() {
	var s = window.getSelection();
	var text = s.toString();
	if (s.rangeCount == 0 || text == "") {
		return;
	}
	var r = s.getRangeAt(0);
	var page = document.documentElement.outerHTML;
	var start = document.createElement("span");
	var end = document.createElement("span");
	start.className = "StartSel";
	end.className = "EndSel";
	var e = r.cloneRange();
	e.collapse(false);
	e.insertNode(end);
	r.insertNode(start);
	var marked = document.documentElement.outerHTML;
	start.parentNode.removeChild(start);
	end.parentNode.removeChild(end);
	jscrosssearch.getMarkRange(page, marked, text);
}

function cleanSelection() {
	crossSelecting = false;
	window.getSelection().removeAllRanges();
}
