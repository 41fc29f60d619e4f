// Stand-in for the card-scan framework (com.beldalio.scan.framework), which no registry serves:
// its shared settings, with only the tag that this project logs under.
package com.beldalio.scan.framework

object Config {
    var logTag: String = "ScanFramework"
}
