/*
 * Read-mode switching for the knowledge reader (KnowledgeReadActivity). Colours come in as six hex
 * digits without '#'. day(), night() and eye() swap the linked stylesheet; custom() and the
 * one-colour functions paint inline styles over whatever stylesheet is in use.
 */

var PAINTED = ['body', '.cp_title', '.cp_props', '.cp_grade', '.cp_subject', '.cp_words',
    '.cp_content', '.cp_content u', '.cp_comment_container', '.cp_comment_title', '.cp_comment'];

function paint(selector, property, hex) {
    var list = document.querySelectorAll(selector);
    for (var i = 0; i < list.length; i++) {
        list[i].style[property] = '#' + hex;
    }
}

function clearPaint() {
    for (var s = 0; s < PAINTED.length; s++) {
        var list = document.querySelectorAll(PAINTED[s]);
        for (var i = 0; i < list.length; i++) {
            list[i].style.color = '';
            list[i].style.backgroundColor = '';
            list[i].style.textDecorationColor = '';
        }
    }
}

// Replaces the page's stylesheet (a linked .css file or the inline style of a custom mode).
function useSheet(file) {
    clearPaint();
    var head = document.getElementsByTagName('head')[0];
    var old = head.querySelectorAll('style, link');
    for (var i = 0; i < old.length; i++) {
        old[i].parentNode.removeChild(old[i]);
    }
    var link = document.createElement('link');
    link.rel = 'stylesheet';
    link.type = 'text/css';
    link.href = file;
    head.appendChild(link);
}

function day() {
    useSheet('day.css');
}

function night() {
    useSheet('night.css');
}

function eye() {
    useSheet('eye.css');
}

function bg(hex) {
    paint('body', 'backgroundColor', hex);
}

function titleBg(hex) {
    paint('.cp_title', 'backgroundColor', hex);
}

function propBg(hex) {
    paint('.cp_props', 'backgroundColor', hex);
}

function contentBg(hex) {
    paint('.cp_content', 'backgroundColor', hex);
}

function commentBg(hex) {
    paint('.cp_comment_container', 'backgroundColor', hex);
}

function title(hex) {
    paint('.cp_title', 'color', hex);
}

// The grade line of the properties area.
function section(hex) {
    paint('.cp_grade', 'color', hex);
}

function subject(hex) {
    paint('.cp_subject', 'color', hex);
}

function words(hex) {
    paint('.cp_words', 'color', hex);
}

function content(hex) {
    paint('.cp_content', 'color', hex);
}

// The wavy underline of key words in the content.
function wave(hex) {
    paint('.cp_content u', 'textDecorationColor', hex);
}

function commentTitle(hex) {
    paint('.cp_comment_title', 'color', hex);
}

function comment(hex) {
    paint('.cp_comment', 'color', hex);
}

// Argument order as KnowledgeReadActivity.applyColorScheme passes it.
function custom(bgHex, titleBgHex, propBgHex, contentBgHex, commentBgHex, titleHex, sectionHex,
                subjectHex, wordsHex, contentHex, waveHex, commentTitleHex, commentHex) {
    bg(bgHex);
    titleBg(titleBgHex);
    propBg(propBgHex);
    contentBg(contentBgHex);
    commentBg(commentBgHex);
    title(titleHex);
    section(sectionHex);
    subject(subjectHex);
    words(wordsHex);
    content(contentHex);
    wave(waveHex);
    commentTitle(commentTitleHex);
    comment(commentHex);
}
