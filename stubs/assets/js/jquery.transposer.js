/*
 * Stand-in for the jQuery transposer plugin that the song page loads (not served by any registry),
 * written from MainActivity's call $("pre").transpose() on a pre whose data-key holds the song's key.
 * It marks the chord names in the pre, shows the twelve keys above it with the current one marked,
 * and a tap on a key moves every chord by that interval (sharps, flats, minor and slash chords).
 */
(function ($) {
    var SHARPS = ["C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"];
    var FLATS = ["C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"];
    var KEYS = ["C", "Db", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B"];
    var FLAT_KEYS = ["F", "Bb", "Eb", "Ab", "Db", "Gb"];
    var CHORD = /^([A-G][#b]?)((?:m|maj|min|dim|aug|sus|add|M)?[0-9]*(?:[#b+-]?[0-9]+)*(?:sus[24]?|add[0-9]+)?)(?:\/([A-G][#b]?))?$/;

    function noteIndex(note) {
        var i = SHARPS.indexOf(note);
        return i >= 0 ? i : FLATS.indexOf(note);
    }

    function moveNote(note, steps, key) {
        var names = FLAT_KEYS.indexOf(key) >= 0 ? FLATS : SHARPS;
        return names[(noteIndex(note) + steps + 12) % 12];
    }

    function moveChord(chord, steps, key) {
        var m = CHORD.exec(chord);
        return moveNote(m[1], steps, key) + m[2] + (m[3] ? "/" + moveNote(m[3], steps, key) : "");
    }

    // A line is a chord line when every word on it is a chord name.
    function isChordLine(line) {
        var words = $.trim(line).split(/\s+/);
        return words[0] !== "" && words.every(function (w) { return CHORD.test(w); });
    }

    function markChords(pre) {
        $(pre).contents().each(function () {
            if (this.nodeType !== 3) {
                markChords(this);
                return;
            }
            var html = this.nodeValue.split("\n").map(function (line) {
                var text = $("<div>").text(line).html();
                return isChordLine(line) ? text.replace(/\S+/g, "<span class=\"c\">$&</span>") : text;
            }).join("\n");
            $(this).replaceWith(html);
        });
    }

    $.fn.transpose = function () {
        return this.each(function () {
            var $pre = $(this);
            markChords(this);
            var $chords = $pre.find("span.c");
            var key = $.trim($pre.attr("data-key") || "");
            var root = CHORD.exec(key) || CHORD.exec($chords.first().text());
            var current = root ? KEYS[noteIndex(root[1])] : "C";

            var $bar = $("<div class=\"transpose-keys\"></div>");
            $.each(KEYS, function (i, name) {
                $("<a href=\"#\"></a>").text(name).toggleClass("selected", name === current).appendTo($bar)
                    .click(function (e) {
                        e.preventDefault();
                        var steps = noteIndex(name) - noteIndex(current);
                        $chords.each(function () {
                            $(this).text(moveChord($(this).text(), steps, name));
                        });
                        current = name;
                        $bar.children().removeClass("selected");
                        $(this).addClass("selected");
                    });
            });
            $pre.before($bar);
        });
    };
})(jQuery);
