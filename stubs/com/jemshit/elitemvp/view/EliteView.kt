// Stand-in for the EliteMVP library (no registry serves it): the type a presenter's view implements.
package com.jemshit.elitemvp.view

interface EliteView
