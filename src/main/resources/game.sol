# Klondike, run by SolitaireState: the places, the variables and the rules.
game klondike
int size 7
float left 0.5
float right 0.5
int points 0
int draw 1
int anyempty 0
# place NAME posx posy poswidth posheight type back miny onclick onmove ondrop ondoubleclick ("-": none)
place stock 0 0 1 1 stack place 0 :stock - - -
place waste 1 0 1 1 stack empty 0 - :top - :tofound
place f1 3 0 1 1 stack place 0 - :top :found -
place f2 4 0 1 1 stack place 0 - :top :found -
place f3 5 0 1 1 stack place 0 - :top :found -
place f4 6 0 1 1 stack place 0 - :top :found -
place t1 0 1 1 3 fall place 0 - :faceup :pile :tofound
place t2 1 1 1 3 fall place 0 - :faceup :pile :tofound
place t3 2 1 1 3 fall place 0 - :faceup :pile :tofound
place t4 3 1 1 3 fall place 0 - :faceup :pile :tofound
place t5 4 1 1 3 fall place 0 - :faceup :pile :tofound
place t6 5 1 1 3 fall place 0 - :faceup :pile :tofound
place t7 6 1 1 3 fall place 0 - :faceup :pile :tofound

:klondikeeasy
set anyempty 1
call :deal
:klondikemedium
call :deal
:klondikehard
set draw 3
call :deal

# pile n gets n cards, the top one face up; the rest stay in the stock
:deal
deck stock
shuffle stock
move stock t1 1
move stock t2 2
move stock t3 3
move stock t4 4
move stock t5 5
move stock t6 6
move stock t7 7
turn t1
turn t2
turn t3
turn t4
turn t5
turn t6
turn t7

# a tap on the stock turns cards onto the waste; on an empty stock the waste goes back
:stock
if cards stock 0 goto :refill
move stock waste draw up
:refill
move waste stock all down

# pick-ups: any face-up tableau card with the cards on it, elsewhere the top card
:faceup
if !back lift
:top
if top lift

# tableau: down in alternating colours; an empty pile takes a king (on Easy any card),
# but not the first card of another pile
:pile
if cards target 0 goto :emptypile
if below target if !colour target drop
if !moving turn source
:emptypile
if rank 13 if !first drop
if anyempty if !first drop
if !moving turn source

# foundations: by suit from the ace up, one card at a time; an ace on a foundation moves to no other
:found
if top if cards target 0 if rank 1 if !first drop
if top if above target if suit target drop
if !moving turn source

# a double tap sends a top card to a foundation that takes it
:tofound
if top if !back lift
if moving target f1
if moving call :found
if moving target f2
if moving call :found
if moving target f3
if moving call :found
if moving target f4
if moving call :found

:everymove
add points 1
if cards f1 13 if cards f2 13 if cards f3 13 if cards f4 13 finish
if cards stock 0 if cards waste 0 if stuck goto :stuck
:stuck
nomoves
order :No more moves!
